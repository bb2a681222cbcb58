/*
 * Feeds a collector the comanda count for one turno, emitting a single 0 when turnoId is 0.
 */
package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class AppViewModelComandasTurnoFlow(
    private val viewModel: AppViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Int>, turnoId: Long) {
        // Sem turno aberto (id 0), emite zero comandas
        val flow = if (turnoId == 0L) flowOf(0) else viewModel.repo.observarComandasDoTurno(turnoId)
        // Suspends while the chosen flow is being collected.
        collector.emitAll(flow)
    }
}
