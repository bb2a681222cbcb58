package ai.seven.setmesa.ui

import android.app.Application
import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.Pagamento
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.impressao.Documentos
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val repo: Repositorio = (application as SetMesaApp).repositorio

    private val _sessao = MutableStateFlow(EstadoSessao())

    private val comandaIdAtual = MutableStateFlow(0L)

    /**
     * Switching the id cancels the previous comanda's observation. Id 0 means no open comanda and
     * emits null. The five-second window keeps the upstream alive across short gaps in
     * subscribers.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val comanda: StateFlow<Comanda?> = comandaIdAtual
        .flatMapLatest { id -> if (id == 0L) MutableStateFlow(null) else repo.observarComanda(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val categorias: StateFlow<List<Categoria>> = repo.observarCategorias()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val categoriasTodas: StateFlow<List<Categoria>> = repo.observarTodasCategorias()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val itensCardapio: StateFlow<List<ItemCardapio>> = repo.observarItensCardapio()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val itensCardapioTodos: StateFlow<List<ItemCardapio>> = repo.observarTodosItensCardapio()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val mesas: StateFlow<List<Mesa>> = repo.observarMesas()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    fun cobrarBalcao(
        valorCentavos: Long, forma: FormaPagamento, nomeCliente: String, aoTerminar: () -> Unit
    ) {
        // Session and comanda id are read before launching. Without an employee, a shift or a
        // current comanda, nothing happens and no message is shown.
        val id = comandaIdAtual.value
        val sessaoAtual = _sessao.value
        val func = sessaoAtual.funcionario ?: return
        val turno = sessaoAtual.turno ?: return
        if (id == 0L) return
        viewModelScope.launch {
            // Items are fetched before the sale is closed, so both printouts list what was sold.
            val itensVenda = repo.itensAtivosAgora(id)
            if (itensVenda.isEmpty()) { avisar("Nenhum item na venda."); return@launch }
            // A credit is consumed only after the sale is known to have items. When credits run
            // out, no payment is recorded.
            if (!repo.consumirCredito()) {                                  // cota esgotada
                avisar("Créditos esgotados. Recarregue em Administração > Meu plano para continuar."); return@launch
            }
            repo.registrarPagamento(
                Pagamento(
                    0L, id, null, valorCentavos, forma,
                    func.id, turno.id, System.currentTimeMillis()
                )
            )
            // The comanda is sent to preparation first, then to pickup under the customer's name.
            repo.enviarParaPreparo(id)
            val venda = repo.enviarParaRetirada(id, nomeCliente)
            if (venda == null) { avisar("Não consegui fechar a venda."); return@launch }
            val est = repo.estabelecimentoAgora()
            val atendente = func.nome
            val totais = conta.value
            // sem impressora de caixa definida, nada é impresso.
            val dest = destinoCaixa(est)
            if (dest.isNotBlank()) {
                enviar(dest, Documentos.comprovanteBalcao(est, venda, itensVenda, totais, rotuloDaForma(forma), atendente), "Comprovante do cliente")
                // With no kitchen printer set, the preparation ticket goes to the cashier printer.
                val destCozinha = est.impressoraCozinhaMac.ifBlank { dest }
                enviar(destCozinha, Documentos.comandaPreparoBalcao(est, venda, itensVenda, atendente), "Comanda de preparo")
            }
            // Reset only on success, which makes the comanda flow emit null for the next sale.
            comandaIdAtual.value = 0L
            venda.numeroPedido?.let { avisar("Senha $it entregue ao cliente.") }
            aoTerminar()
        }
    }

    /** Marca um pedido como entregue. */
    fun entregarPedido(comandaId: Long) {
        viewModelScope.launch { repo.entregarPedido(comandaId); avisar("Pedido entregue.") }
    }

    /** Reimprime a senha de uma venda de balcão (comanda de preparo) pro cliente. */
    fun reimprimirSenha(comanda: Comanda) {
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            val itensComanda = repo.itensAtivosAgora(comanda.id)
            // The reprint always goes to the cashier printer. The attendant shows as "-" with no
            // logged-in employee.
            enviar(destinoCaixa(est),
                Documentos.comandaPreparoBalcao(est, comanda, itensComanda, _sessao.value.funcionario?.nome ?: "-"),
                "Senha do pedido")
        }
    }

    /** Rótulo da forma de pagamento, pro comprovante do cliente. */
    private fun rotuloDaForma(f: FormaPagamento): String = when (f) {
        FormaPagamento.DINHEIRO -> "Dinheiro"; FormaPagamento.DEBITO -> "Débito"
        FormaPagamento.CREDITO -> "Crédito"; FormaPagamento.PIX -> "Pix"
        FormaPagamento.OUTRO -> "Outro"
    }

}
