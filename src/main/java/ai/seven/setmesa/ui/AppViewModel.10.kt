package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Licenca
import ai.seven.setmesa.dados.Recarga
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.StatusTurno
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.dados.TurnoFechadoResumo
import ai.seven.setmesa.dados.VendaPendente
import ai.seven.setmesa.dominio.CicloDoPlano
import ai.seven.setmesa.dominio.EstadoLicenca
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private var entradaSegurada: (() -> Unit)? = null
    private val repo: Repositorio
    private val _sessao: MutableStateFlow<EstadoSessao>
    val licenca: StateFlow<Licenca>
    val recargas: StateFlow<List<Recarga>>
    val estadoLicenca: StateFlow<EstadoLicenca>
    private val _buscandoCreditos: MutableStateFlow<Boolean>
    val buscandoCreditos: StateFlow<Boolean>
    val faturamentoDoCiclo: StateFlow<Long>
    val pendentesDeSincronia: StateFlow<Int>
    val cicloDoPlano: StateFlow<CicloDoPlano>
    val mesDoContrato: StateFlow<Int>
    private val _codigoRecuperacao: MutableStateFlow<String?>
    val codigoRecuperacao: StateFlow<String?>
    val vendasPendentes: StateFlow<List<VendaPendente>>
    val totalDeVendas: StateFlow<Int>
    val historicoDeCaixa: StateFlow<List<TurnoFechadoResumo>>
    val turnosDosUltimos30Dias: StateFlow<List<Turno>>

    fun fecharCaixa(
        dinheiroContado: Long?,
        observacao: String,
        ignorarContasAbertas: Boolean,
        aoFechar: () -> Unit,
    ) {
        // The session is read once here, so the coroutine below works on this turn and employee
        // even if the session changes before it runs.
        val sessao = _sessao.value
        // With no turn or no employee the call returns without any message.
        val turno = sessao.turno ?: return
        val funcionario = sessao.funcionario ?: return
        if (turno.status == StatusTurno.FECHADO) {
            avisar("Este turno já está fechado.")
            return
        }
        viewModelScope.launch {
            fecharCaixaLancamento(
                ignorarContasAbertas = ignorarContasAbertas,
                turno = turno,
                dinheiroContado = dinheiroContado,
                observacao = observacao,
                funcionario = funcionario,
                sessao = sessao,
                aoFechar = aoFechar,
            )
        }
    }

    /**
     * Faz um sync de licença manual e diagnostica o resultado em português claro. Cada lado
     * da conversa vira uma mensagem do avisar(), com a resposta do servidor.
     */
    fun buscarCreditos(aoConcluir: () -> Unit = {}) {
        viewModelScope.launch {
            // The flag is set before the sync and cleared after both branches, so the UI sees it
            // only while the request is pending.
            _buscandoCreditos.value = true
            val resultado = repo.sincronizarLicenca()
            resultado.onSuccess { quantidade ->
                avisar(
                    if (quantidade > 0) {
                        "Servidor respondeu: saldo de $quantidade venda(s)."
                    } else {
                        "Servidor respondeu: nenhuma venda liberada ainda. " +
                            "Se você já pagou, avise o suporte."
                    },
                )
                // aoConcluir runs only on success, including when the balance is zero; on failure
                // the screen only gets the message.
                aoConcluir()
            }
            resultado.onFailure { falha ->
                avisar(falha.message ?: "Não consegui buscar os créditos.")
            }
            _buscandoCreditos.value = false
        }
    }

    /**
     * Entrega as vendas de boas-vindas e avisa se o pacote já tinha sido entregue neste
     * aparelho.
     */
    fun entregarBonus(quantidade: Long = 100L) {
        viewModelScope.launch {
            // A false result means the welcome package was already delivered on this device, and
            // nothing is added again.
            val ok = repo.entregarBonusDeBoasVindas(quantidade)
            avisar(
                if (ok) {
                    "$quantidade vendas de boas-vindas liberadas."
                } else {
                    "O pacote de boas-vindas já foi entregue neste aparelho."
                },
            )
        }
    }

    // --- Cardápio ---

    // Exclui o item e mostra a mensagem que o repositório devolve.
    fun excluirItemDoCardapio(i: ItemCardapio) {
        viewModelScope.launch {
            avisar(repo.excluirItem(i))
        }
    }

    // Exclui o funcionário e mostra a mensagem que o repositório devolve.
    fun excluirFuncionario(f: Funcionario) {
        viewModelScope.launch {
            avisar(repo.excluirFuncionario(f))
        }
    }

    // --- Recuperação de senha do Dono ---

    fun codigoRecuperacaoLido() {
        // The code is cleared before the held entry runs, and that entry is then dropped so it
        // fires at most once.
        _codigoRecuperacao.value = null
        entradaSegurada?.invoke()
        entradaSegurada = null
    }

    fun gerarCodigoDeRecuperacao() {
        viewModelScope.launch {
            // The code stays published until codigoRecuperacaoLido clears it.
            _codigoRecuperacao.value = repo.gerarCodigoDeRecuperacao()
        }
    }

    fun recuperarSenhaDoDono(codigo: String, aoRecuperar: () -> Unit) {
        viewModelScope.launch {
            if (repo.recuperarComCodigo(codigo)) {
                avisar("Código aceito. Escolha o Dono na lista e crie a nova senha.")
                // aoRecuperar runs only when the repository accepts the code; a rejected code just
                // shows the warning.
                aoRecuperar()
            } else {
                avisar("Código de recuperação não confere.")
            }
        }
    }
}
