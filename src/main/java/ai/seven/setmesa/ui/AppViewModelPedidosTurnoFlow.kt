/*
 * Feeds a collector the pedidos of one turno, emitting a single empty list when turnoId is 0 and
 * otherwise forwarding repository emissions.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.PedidoDoTurno
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class AppViewModelPedidosTurnoFlow(
    private val viewModel: AppViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<List<PedidoDoTurno>>, turnoId: Long) {
        // Sem turno aberto (id 0), emite uma lista vazia
        val flow = if (turnoId == 0L) flowOf(emptyList()) else viewModel.repo.observarPedidosDoTurno(turnoId)
        // Suspends while the chosen flow is being collected.
        collector.emitAll(flow)
    }
}
