package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.rede.central.ClienteCentral
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = Repositorio(GarcomExecutavel.obterBanco(app))

    // --- Estabelecimento ---
    val estabelecimento: StateFlow<Estabelecimento?> = repo.estabelecimento
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // --- Ações ---
    fun salvarCor(cor: Long) {
        viewModelScope.launch {
            // Only the colour changes; the rest of the record is kept through copy.
            val atual = repo.estabelecimentoAgora()
            repo.salvarEstabelecimento(atual.copy(corSistema = cor))
            avisar("Cor do sistema alterada.")
        }
    }
    fun salvarEstabelecimento(e: Estabelecimento) {
        viewModelScope.launch {
            repo.salvarEstabelecimento(e)
            avisar("Dados salvos.")
        }
    }

    // --- Elo com a central (a chave da central, a casa no terminal) ---

    /** Garante que exista a chave da central deste celular. */
    fun prepararChaveDaCentral() {
        viewModelScope.launch { repo.garantirChaveCentral() }
    }

    /**
     * Emparelha este celular como terminal com a central lida pelo QR, guarda o
     * endereço e a chave, e já copia a casa inteira. O resultado volta por
     * aoTerminar, com a mensagem de sucesso ou o motivo da falha.
     */
    fun emparelharTerminal(codigoLido: String, apelido: String,
                           aoTerminar: (Boolean, String) -> Unit) {
        val convite = ClienteCentral.lerConvite(codigoLido)
        // Failures found here call aoTerminar at once on the caller's thread, before any coroutine
        // starts.
        if (convite == null) {
            aoTerminar(false, "Não entendi esse código. Leia o QR da central de novo.")
            return
        }
        // Checked before anything is saved, so a code without the key never switches this phone to
        // terminal mode.
        if (convite.chave.isBlank()) {
            aoTerminar(false,
                "Esse código tem o endereço mas não tem a chave da casa. Use o QR de " +
                    "\"Conectar terminal\" que aparece na central.")
            return
        }
        viewModelScope.launch {
            // Copying the current record keeps every other field as it was; only the pairing
            // fields change.
            val atual = repo.estabelecimentoAgora()
            repo.salvarEstabelecimento(
                atual.copy(
                    modoEquipamento = "TERMINAL",
                    enderecoCentral = convite.endereco,
                    nomeTerminal = apelido.trim(),
                    chaveCentral = convite.chave
                )
            )
            // Reads the address and key back from the repository, so it must run only after the
            // save above has finished.
            baixarCasaAgora(aoTerminar)
        }
    }

    /**
     * Baixa a casa da central de novo, com a chave que já está guardada.
     */
    fun atualizarCasaDoTerminal(aoTerminar: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            baixarCasaAgora(aoTerminar)
        }
    }

    private suspend fun baixarCasaAgora(aoTerminar: (Boolean, String) -> Unit) {
        val est = repo.estabelecimentoAgora()
        when (val r = ClienteCentral.baixarCasa(est.enderecoCentral, est.chaveCentral)) {
            is ClienteCentral.ResultadoCasa.Falha -> aoTerminar(false, r.mensagem)
            is ClienteCentral.ResultadoCasa.Sucesso -> {
                // The copy is stored before success is reported, so aoTerminar(true, …) means the
                // data is already local.
                repo.espelharCasa(r.casa)
                aoTerminar(true,
                    "Casa ${r.casa.nome} copiada: ${r.quantosItens} itens do cardápio, " +
                        "${r.quantasMesas} mesas e ${r.quantosDaEquipe} da equipe.")
            }
        }
    }

}
