/*
 * Changes a user's own password in viewModelScope and reports each outcome as a message through
 * avisar.
 */
package ai.seven.setmesa.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun AppViewModel.trocarMinhaSenha(id: Long, senhaAtual: String, novaSenha: String) {
    viewModelScope.launch {
        // Rejects a new password shorter than 4 characters before the repository is called, so
        // "123" stops here.
        if (novaSenha.length < 4) { avisar("A nova senha precisa ter pelo menos 4 números."); return@launch }
        val ok = repo.trocarPropriaSenha(id, senhaAtual, novaSenha)
        avisar(if (ok) "Senha alterada." else "Senha atual incorreta.")
    }
}
