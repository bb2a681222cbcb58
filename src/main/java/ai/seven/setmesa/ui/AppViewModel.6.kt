package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Pagamento
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.enfileirarImpressao
import ai.seven.setmesa.dominio.ModoDivisao
import ai.seven.setmesa.dominio.Pix
import ai.seven.setmesa.impressao.ImpressoraBluetooth
import ai.seven.setmesa.impressao.ImpressoraPareada
import ai.seven.setmesa.util.Dinheiro
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    val repo = Repositorio(Banco.obter(application))

    // ---- Sessão ----
    private val _sessao = MutableStateFlow(EstadoSessao())

    fun mudarPessoasNaMesa(quantidade: Int) {
        val c = comanda.value ?: return
        viewModelScope.launch {
            // The count is kept between 1 and 40, so 0 becomes 1 and 50 becomes 40.
            repo.atualizarComanda(c.copy(pessoas = quantidade.coerceIn(1, 40)))
        }
    }

    /**
     * Mexer na taxa exige gerente, a não ser que o estabelecimento permita ao garçom tirá-la.
     */
    fun exigeGerenteParaTaxa(): Boolean =
        !ehGerente() && !estabelecimento.value.garcomPodeTirarTaxa

    // ---- Modo de divisão ----
    fun mudarModoDivisao(modo: ModoDivisao) {
        _estadoConta.value = _estadoConta.value.copy(modo = modo)
    }

    fun mudarPessoasLivre(n: Int) {
        // The split count is kept between 1 and 30.
        _estadoConta.value = _estadoConta.value.copy(pessoas = n.coerceIn(1, 30))
    }

    // ---- Pagamentos ----
    fun atualizarTotalPago() {
        comandaIdAtual.value
    }

    /**
     * Registra um pagamento, limitado ao que ainda falta na conta.
     * [chaveParte] vai para a observação como "parte:<chave>".
     */
    fun receber(
        valorCentavos: Long,
        forma: FormaPagamento,
        clienteId: Long?,
        observacao: String = "",
        chaveParte: String? = null
    ) {
        val comandaId = comandaIdAtual.value
        val sessao = _sessao.value
        // Without a logged-in employee the payment is dropped with no warning.
        val funcId = sessao.funcionario?.id ?: return
        val turnoId = sessao.turno?.id
        // Sem turno aberto o recebimento não é registrado.
        if (turnoId == null) {
            avisar("Nenhum turno aberto. Saia e entre de novo para o recebimento ser registrado.")
            return
        }
        // Zero means no open comanda. Zero or negative amounts are dropped silently, but only
        // after the shift check, so a missing shift still warns.
        if (comandaId == 0L || valorCentavos <= 0) return
        viewModelScope.launch {
            // O limite é o total da conta menos o que já foi pago.
            val totalConta = conta.value.total
            val jaPago = repo.totalPago(comandaId)
            val falta = totalConta - jaPago
            // A fully paid or overpaid bill records nothing.
            if (falta <= 0) {
                avisar("Esta conta já está paga. Nada a receber.")
                atualizarTotalPago()
                return@launch
            }
            if (valorCentavos > falta) {
                avisar("Falta só ${Dinheiro.reais(falta)} nesta conta. Registrei esse valor.")
            }
            val valor = minOf(valorCentavos, falta)
            // The part key comes first, then the trimmed note, joined by a space. chaveParte "A"
            // and observacao " gorjeta " give "parte:A gorjeta". A blank note is left out.
            val obs = listOfNotNull(chaveParte?.let { "parte:$it" }, observacao.trim().takeIf { it.isNotBlank() })
                .joinToString(" ")
            repo.registrarPagamento(
                Pagamento(
                    comandaId = comandaId, clienteId = clienteId, valorCentavos = valor,
                    forma = forma, funcionarioId = funcId, turnoId = turnoId,
                    observacao = obs
                )
            )
            atualizarTotalPago()
            avisar("Recebido ${Dinheiro.reais(valor)}.")
        }
    }

    /** Fecha a comanda (exige total quitado). Itens lançados sem ida ao preparo vão para o preparo. */
    fun fecharComanda(aoFechar: () -> Unit) {
        val comandaId = comandaIdAtual.value
        if (comandaId == 0L) return
        viewModelScope.launch {
            val total = conta.value.total
            val pago = repo.totalPago(comandaId)
            // Overpayment passes this check. Only a shortfall blocks closing.
            if (pago < total) {
                avisar("Ainda falta receber ${Dinheiro.reais(total - pago)}.")
                return@launch
            }
            // Fechar a conta consome um crédito do plano.
            if (!repo.consumirCredito()) {
                avisar("Créditos esgotados. Recarregue em Administração > Meu plano para continuar.")
                return@launch
            }
            // Pending items are read before the comanda is closed and printed after it.
            val naoEnviados = repo.itensNaoEnviados(comandaId)
            repo.fecharComanda(comandaId)
            if (naoEnviados.isEmpty()) {
                avisar("Mesa liberada.")
                // Both branches clear the current comanda before the callback runs.
                comandaIdAtual.value = 0L
                aoFechar()
                return@launch
            }
            imprimirNaCozinha(comandaId, naoEnviados)
            // This sums quantities, not lines, so two lines of 3 report 6.
            val qtd = naoEnviados.sumOf { it.quantidade }
            avisar("Conta fechada. $qtd item(ns) foram para o preparo.")
            comandaIdAtual.value = 0L
            aoFechar()
        }
    }

    // ---- Pix ----
    fun pixDaConta(valorCentavos: Long, identificador: String): String {
        val est = estabelecimento.value
        return Pix.copiaECola(
            chave = est.chavePix,
            nomeBeneficiario = est.beneficiarioPix,
            cidade = est.cidadePix,
            valorCentavos = valorCentavos,
            identificador = identificador
        )
    }

    // ---- Impressão ----
    fun impressorasPareadas(): List<ImpressoraPareada> = ImpressoraBluetooth.listarPareadas(getContexto())

    /**
     * Enfileira um trabalho de impressão e avisa a fila.
     */
    private suspend fun enviar(
        mac: String,
        bytes: ByteArray,
        titulo: String,
        comandaId: Long = 0L
    ): Boolean {
        // Nothing is enqueued without a printer address, and the caller gets false.
        if (mac.isBlank()) {
            avisar("Nenhuma impressora configurada. Vá em Administração > Impressoras.")
            return false
        }
        enfileirarImpressao(repo, mac, titulo, bytes, comandaId)
        fila.cutucar()
        avisar("$titulo entrou na fila de impressão.")
        return true
    }

}
