/*
 * Derives a Flow<Long> of turno ids from session state, each mapped by
 * AppViewModelTurnoIdCollector, 0 when turno is null.
 */
package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AppViewModelTurnoIdFlow(
    private val upstream: Flow<EstadoSessao>,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(AppViewModelTurnoIdCollector(collector))
    }
}
