package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.ComandaDoDia
import ai.seven.setmesa.dados.PedidoDoTurno
import ai.seven.setmesa.dados.TotalPorForma
import ai.seven.setmesa.dados.enfileirarImpressao
import ai.seven.setmesa.dominio.CalculadoraDeConta
import ai.seven.setmesa.impressao.Documentos
import ai.seven.setmesa.util.Datas
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /** Envia uma página de teste ao papel pra conferir a impressora. */
    fun testarImpressora(mac: String, nome: String) {
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            enviar(mac, Documentos.teste(est, nome), "Teste em $nome")
        }
    }

    /**
     * Impressora do caixa; sem ela configurada, usa a da cozinha.
     */
    private fun destinoCaixa(est: ai.seven.setmesa.dados.Estabelecimento): String =
        est.impressoraCaixaMac.takeIf { it.isNotBlank() } ?: est.impressoraCozinhaMac

    // Refresca a "janela do dia" e descarta contas vazias.
    fun atualizarJanelaDoDia() {
        janelaDoDia.value = Datas.inicioDoDia()
        // Limpa contas que ficaram sem item.
        viewModelScope.launch {
            val n = repo.limparComandasVazias()
            if (n > 0) avisar("$n conta(s) vazia(s) foram descartadas.")
        }
    }

    // Reimprime a segunda via de um pedido, pela fila de impressão,
    // na impressora do caixa (ou na da cozinha, se o caixa não tiver).
    fun reimprimirComanda(comandaId: Long) {
        viewModelScope.launch {
            val c = repo.comandaAgora(comandaId)
            if (c == null) { avisar("Pedido nao encontrado."); return@launch }
            val est = repo.estabelecimentoAgora()
            val caixa = destinoCaixa(est)
            // This is blank only when neither the cashier nor the kitchen printer is set.
            if (caixa.isBlank()) {
                avisar("Nenhuma impressora configurada. Configure em Administracao.")
                return@launch
            }
            val itens = repo.itensAtivosAgora(comandaId)
            val clientes = repo.clientesAgora(comandaId)
            // The bill is always recomputed per consumption and from active items only, whatever
            // split was used when the order was open.
            val conta = CalculadoraDeConta.calcular(
                itens, clientes, ai.seven.setmesa.dominio.ModoDivisao.POR_CONSUMO,
                c.taxaServicoPercent, c.cobrarTaxaServico,
                couvertMesaCentavos = c.couvertMesaCentavos, cobrarCouvert = c.cobrarCouvert,
                pessoasNaMesa = c.pessoasNaMesa
            )
            // Non-counter orders take the table name from the current day's list. If this order
            // isn't in that list, the label falls back to "Mesa". Counter orders use numeroPedido,
            // or the id when that is null.
            val rotulo = if (c.tipo != ai.seven.setmesa.dados.TipoAtendimento.BALCAO) {
                pedidosDoDia.value.firstOrNull { it.comandaId == comandaId }?.nomeMesa ?: "Mesa"
            } else {
                "Balcão nº ${c.numeroPedido ?: c.id}"
            }
            // "-" is used when no employee is logged in.
            val quem = _sessao.value.funcionario?.nome ?: "-"
            val dados = Documentos.contaDaMesa(
                est, rotulo, c, itens, conta, quem, contaAtualizada = false
            )
            // This goes through the print queue rather than enviar, so the job stays tied to
            // comandaId.
            enfileirarImpressao(
                repo, caixa,
                titulo = "Segunda via · pedido ${c.numeroPedido ?: c.id}",
                dados = dados, comandaId = comandaId
            )
            // Cutuca o drenador da fila.
            getFila().cutucar()
            avisar("Segunda via na fila de impressão.")
        }
    }

    fun carregarResumoCaixa() {}

    // Resumo do caixa: totais por forma de pagamento.
    val resumoCaixa: StateFlow<List<TotalPorForma>>

    // Pedidos do turno.
    val pedidosDoTurno: StateFlow<List<PedidoDoTurno>>
    // Quantidade de comandas do turno.
    val comandasDoTurno: StateFlow<Int>
    // Início do dia de hoje: a "janela do dia".
    private val janelaDoDia = MutableStateFlow(ai.seven.setmesa.util.Datas.inicioDoDia())

    // Pedidos do dia.
    val pedidosDoDia: StateFlow<List<ComandaDoDia>>

    // Totais do dia por forma de pagamento.
    val totaisDoDia: StateFlow<List<TotalPorForma>>
    // Quantas comandas ainda abertas.
    val comandasAbertas: StateFlow<Int>

    private val _ultimoFechamento = MutableStateFlow<ResumoFechamento?>(null)
    val ultimoFechamento: StateFlow<ResumoFechamento?> = _ultimoFechamento

    fun fechamentoLido() { _ultimoFechamento.value = null }

    /**
     * Fecha o caixa mesmo com conta(s) aberta(s), anotando nas
     * observacoes quais contas ficaram abertas.
     */
    fun fecharCaixaForcado(
        dinheiroContado: Long?,
        observacao: String,
        aoFechar: () -> Unit
    ) {
        viewModelScope.launch {
            // Nao cancela nada: so registra nas observacoes o que ficou aberto.
            val pendentes = repo.comandasAbertasAgora()
            val nota = if (pendentes.isEmpty()) observacao else {
                // Pending entries are joined with "; ". One without a table name shows as "Balcão
                // nº" plus its order number, or "-".
                val refs = pendentes.joinToString("; ") {
                    "${it.nomeMesa ?: ("Balcão nº " + (it.numeroPedido ?: "-"))} ${ai.seven.setmesa.util.Dinheiro.reais(it.consumoCentavos)}"
                }
                // The observation is trimmed and blank parts are dropped, so an empty observation
                // yields just "FECHADO COM CONTA ABERTA: …" with no leading " | ". "troco ok"
                // gives "troco ok | FECHADO COM CONTA ABERTA: …".
                listOf(observacao.trim(), "FECHADO COM CONTA ABERTA: $refs")
                    .filter { it.isNotBlank() }.joinToString(" | ")
            }
            // Open orders are only noted, never cancelled. The flag lets the close proceed anyway.
            fecharCaixa(dinheiroContado, nota, ignorarContasAbertas = true, aoFechar = aoFechar)
        }
    }

}
