package ai.seven.setmesa.ui

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.ItemEmPreparo
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.TrabalhoImpressao
import ai.seven.setmesa.dados.enfileirarImpressao
import ai.seven.setmesa.dados.marcarImpressaoCancelada
import ai.seven.setmesa.dados.tentarImpressoesAgora
import ai.seven.setmesa.impressao.Documentos
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val repo: Repositorio

    // ---- sessão (quem está logado) ----
    private val _sessao = MutableStateFlow(EstadoSessao())
    /**
     * This throws ClassCastException unless the Application is a SetMesaApp.
     */
    private val fila get() = (getApplication<Application>() as SetMesaApp).filaDeImpressao

    // ---- a comanda aberta ----
    private val comandaIdAtual = MutableStateFlow(0L)

    // ---- estados da comanda em andamento ----
    private val comanda: StateFlow<Comanda?> = comandaIdAtual.flatMapLatest { id ->
        if (id == 0L) MutableStateFlow<Comanda?>(null) else comandaFlow(repo, id)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // ---- fila de impressão ----
    val impressoesPendentes: StateFlow<Int> = repo.comImpressao.map { it.size }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)
    val filaDeImpressao: StateFlow<List<TrabalhoImpressao>> = repo.comImpressao
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun tentarImprimirAgora() {
        viewModelScope.launch {
            tentarImpressoesAgora(repo)
            // This runs after tentarImpressoesAgora returns, so the queue is poked with the jobs
            // already reset.
            fila.cutucar()
            avisar("Tentando imprimir de novo.")
        }
    }

    fun cancelarImpressao(id: Long) {
        viewModelScope.launch { marcarImpressaoCancelada(repo, id); avisar("Cupom retirado da fila.") }
    }

    // ---- cozinha: fila de preparo ----
    val emPreparo: StateFlow<List<ItemEmPreparo>> = repo.emPreparo
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun itemPronto(itemId: Long) {
        viewModelScope.launch { repo.marcarItemPronto(itemId) }
    }

    fun pedidoTodoPronto(comandaId: Long) {
        viewModelScope.launch { repo.marcarPedidoPronto(comandaId); avisar("Pedido pronto.") }
    }

    fun enviarParaCozinha() {
        val id = comandaIdAtual.value
        // 0 is the "no open comanda" value, the same one the comanda flow maps to null, so there
        // is nothing to send.
        if (id == 0L) return
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            val novos = repo.enviarParaPreparo(id)
            if (novos.isEmpty()) { avisar("Nada novo para enviar."); return@launch }
            // This counts units, not lines: two items with quantidade 2 and 3 give "5 item(ns)".
            val qtd = novos.sumOf { it.quantidade }
            avisar("$qtd item(ns) enviados para o preparo.")
            // Só imprime os itens que imprimem na cozinha (itens fora do cardápio também imprimem)
            if (est.impressoraCozinhaMac.isBlank()) return@launch
            val cardapio = itensCardapio.value
            // An item with no matching menu entry (an off-menu item) prints by default because of
            // the `?: true` fallback.
            val aImprimir = novos.filter { p -> cardapio.firstOrNull { it.id == p.itemCardapioId }?.imprimeNaCozinha ?: true }
            if (aImprimir.isEmpty()) return@launch
            // The document falls back to "Mesa" while the queue title falls back to "Pedido".
            val mesaNome = mesaDaComanda.value?.nome ?: "Mesa"
            val garcom = _sessao.value.funcionario?.nome ?: "-"
            val clientes = repo.clientesAgora(id)
            val dados = Documentos.comandaCozinha(
                est, mesaNome, id, garcom, aImprimir,
                nomeClienteDe = { cid -> clientes.firstOrNull { it.id == cid }?.nome })
            // Items are flagged as printed as soon as the job is queued, not when the printer
            // finishes.
            repo.marcarComoImpressos(aImprimir.map { it.id })
            enfileirarImpressao(repo, est.impressoraCozinhaMac,
                "Cozinha · ${mesaDaComanda.value?.nome ?: "Pedido"}", dados, id)
            fila.cutucar()
        }
    }
}
