package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.AppDb
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.enfileirarImpressao
import ai.seven.setmesa.dominio.ParteDaConta
import ai.seven.setmesa.dominio.Pix
import ai.seven.setmesa.impressao.Documentos
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AppViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = Repositorio(AppDb.get(app).dao())

    private suspend fun imprimirNaCozinha(comandaId: Long, itens: List<ItemPedido>) {
        val est = repo.estabelecimentoAgora()
        // With no kitchen printer MAC set, nothing prints and no item is marked as printed.
        if (est.impressoraCozinhaMac.isBlank()) return
        val cardapio = itensCardapio.value
        // Só os itens que imprimem na cozinha (item fora do cardápio imprime)
        val paraImprimir = itens.filter { p ->
            cardapio.firstOrNull { it.id == p.itemCardapioId }?.imprimeNaCozinha ?: true
        }
        // If no item prints in the kitchen, no ticket is sent.
        if (paraImprimir.isEmpty()) return
        val nomes = repo.clientesAgora(comandaId)
        val nomeMesa = mesaDaComanda.value?.nome ?: "Mesa"
        val func = _sessao.value.funcionario?.nome ?: "-"
        val dados = Documentos.comandaCozinha(est, nomeMesa, comandaId, func, paraImprimir) { id ->
            nomes.firstOrNull { it.id == id }?.nome
        }
        // Only the filtered items are marked; items kept off the kitchen ticket stay unmarked.
        repo.marcarComoImpressos(paraImprimir.map { it.id })   // estes itens saíram de fato
        repo.enfileirarImpressao(est.impressoraCozinhaMac, "Cozinha · ${mesaDaComanda.value?.nome ?: "Pedido"}", dados, comandaId)
        fila.cutucar()
    }

    fun imprimirContaDaMesa(comDivisao: Boolean) {
        // Read before launching; with no comanda, nothing is printed.
        val c = comanda.value ?: return
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            val nomeMesa = mesaDaComanda.value?.nome ?: "Mesa"
            val cc = conta.value
            val func = _sessao.value.funcionario?.nome ?: "-"
            val dados = Documentos.contaDaMesa(est, nomeMesa, c, itensDaComanda.value, cc, func, comDivisao)
            enviar(destinoCaixa(est), dados, "Conta da mesa")
        }
    }

    /** Via pra UMA pessoa da divisão. */
    fun imprimirViaDoCliente(parte: ParteDaConta) {
        viewModelScope.launch { imprimirVia(parte) }
    }
    private suspend fun imprimirVia(parte: ParteDaConta) {
        val c = comanda.value ?: return
        val est = repo.estabelecimentoAgora()
        // The Pix amount is only this person's total, not the whole table's.
        val pix = Pix.copiaECola(est.chavePix, est.beneficiarioPix, est.cidadePix, parte.total, "MESA${c.mesaId}")
        val nomeMesa = mesaDaComanda.value?.nome ?: "Mesa"
        val dados = Documentos.viaDoCliente(est, nomeMesa, c.id, parte, c.taxaServicoPercent, pix)
        enviar(destinoCaixa(est), dados, "Via de ${parte.nome}")
    }

    /** "Todas as contas": a divisão inteira, uma via pra cada pessoa, sem fechar a mesa. */
    fun imprimirTodasAsVias() {
        // The division is read once, before launching, so later edits don't change this batch.
        val partes = conta.value.partes
        if (partes.isEmpty()) { avisar("Nenhuma pessoa na divisão."); return }
        // A single coroutine prints each via in turn, in the order of the division.
        viewModelScope.launch { for (parte in partes) imprimirVia(parte) }
    }

}
