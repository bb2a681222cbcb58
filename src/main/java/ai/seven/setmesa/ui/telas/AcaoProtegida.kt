package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.ui.AppViewModel

/**
 * Pede autorização antes de um ato sensível, quando o vm exige. Sem essa exigência, a ação
 * roda direto; caso contrário, título, explicação e ação ficam guardados como pendentes.
 */
class AcaoProtegida(
    private val vm: AppViewModel,
    private val definirPendente: (Triple<String, String, () -> Unit>?) -> Unit,
) {
    fun pedir(titulo: String, explicacao: String, acao: () -> Unit) {
        // When authorization is required, the action is not run here; it is stored unchanged in
        // the pending triple for whoever holds it.
        if (vm.precisaAutorizacao()) definirPendente(Triple(titulo, explicacao, acao)) else acao()
    }
}
