package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.ItemPedido
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The application must be a SetMesaApp, or creating this view model throws ClassCastException.
     */
    private val repo = (application as SetMesaApp).repositorio

    // --------------------------------------------------------------------
    // Sessão atual e usuários
    // --------------------------------------------------------------------

    private val _sessao = MutableStateFlow(EstadoSessao())

    /** Id da comanda aberta atualmente (0 quando nenhuma mesa foi escolhida). */
    private val comandaIdAtual = MutableStateFlow(0L)

    /** Comanda aberta (null quando nenhuma mesa foi escolhida). */
    @OptIn(ExperimentalCoroutinesApi::class)
    val comanda = comandaIdAtual
        .flatMapLatest { id -> if (id == 0L) flowOf(null) else repo.comandaFluxo(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // --------------------------------------------------------------------
    // Pedidos da mesa
    // --------------------------------------------------------------------

    /**
     * Lança um item no pedido, atribuído a uma pessoa (ou à mesa, se for null).
     */
    fun lancar(item: ItemCardapio, quantidade: Int, clienteId: Long?, observacao: String) {
        // Table and employee are read before launching, so the coroutine keeps the values current
        // at the tap even if they change meanwhile.
        val mesa = comandaIdAtual.value
        // With no employee in the session nothing is posted and no notice is shown.
        val funcionario = _sessao.value.funcionario ?: return
        if (mesa == 0L) return
        viewModelScope.launch {
            repo.lancarItem(mesa, item, quantidade, funcionario.id, clienteId, observacao)
            avisar("${quantidade}x ${item.nome} lançado.")
        }
    }

    /** Atribui (ou desatribui) um item já lançado a uma pessoa da mesa. */
    fun atribuir(itemId: Long, clienteId: Long?) {
        // A null clienteId puts the item back on the whole table.
        viewModelScope.launch { repo.atribuirItemA(itemId, clienteId) }
    }

    /** Cancela um item pedido. */
    fun cancelarItem(item: ItemPedido) {
        viewModelScope.launch {
            repo.cancelarItem(item)
            avisar("${item.nomeItem} cancelado.")
        }
    }

    /** Altera a quantidade de um item lançado. */
    fun mudarQuantidade(item: ItemPedido, quantidade: Int) {
        viewModelScope.launch { repo.alterarQuantidade(item, quantidade) }
    }

    // --------------------------------------------------------------------
    // Pessoas da vez
    // --------------------------------------------------------------------

    fun adicionarPessoa(nome: String? = null) {
        val mesa = comandaIdAtual.value
        if (mesa == 0L) return
        viewModelScope.launch { repo.adicionarCliente(mesa, nome) }
    }

    fun renomearPessoa(c: ClienteComanda, nome: String) {
        viewModelScope.launch { repo.renomearCliente(c, nome) }
    }

    /** Remove uma pessoa da conta. Os itens dela voltam pra mesa. */
    fun removerPessoa(c: ClienteComanda) {
        viewModelScope.launch {
            repo.removerCliente(c)
            avisar("${c.nome} saiu da conta. Os itens dela voltaram para a mesa.")
        }
    }

    /**
     * Liga/desliga a taxa de serviço para a mesa aberta.
     */
    fun alternarTaxaServico() {
        // comanda stays null until collected, so this silently does nothing when no table is open
        // or nothing observes it.
        val c = comanda.value ?: return
        viewModelScope.launch {
            repo.atualizarComanda(c.copy(cobrarTaxaServico = !c.cobrarTaxaServico))
            // c holds the value before the toggle, so true here means the fee was just removed.
            avisar(
                if (c.cobrarTaxaServico) "Taxa de serviço retirada desta mesa."
                else "Taxa de serviço voltou para esta mesa.",
            )
        }
    }

    /**
     * Liga/desliga o couvert da mesa aberta. Sem valor de couvert cadastrado,
     * apenas avisa.
     */
    fun alternarCouvert() {
        val c = comanda.value ?: return
        // A couvert of zero or less blocks the toggle and only shows the notice.
        if (c.couvertMesaCentavos <= 0L) {
            avisar("Cadastre o valor do couvert em Administração > Restaurante.")
            return
        }
        viewModelScope.launch {
            repo.atualizarComanda(c.copy(cobrarCouvert = !c.cobrarCouvert))
        }
    }

}
