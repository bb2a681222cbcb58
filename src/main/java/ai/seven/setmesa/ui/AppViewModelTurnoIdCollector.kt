/*
 * Reduces each EstadoSessao to its turno id; the 0 fallback is what the turno-based flows check
 * for.
 */
package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector

internal class AppViewModelTurnoIdCollector(
    private val downstream: FlowCollector<Long>,
) : FlowCollector<EstadoSessao> {
    override suspend fun emit(value: EstadoSessao) {
        // Sem turno aberto, emite 0
        downstream.emit(value.turno?.id ?: 0L)
    }
}
