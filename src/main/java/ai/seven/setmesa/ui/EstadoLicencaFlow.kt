package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Licenca
import ai.seven.setmesa.dominio.EstadoLicenca

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Adaptador do fluxo de [Licenca] para o fluxo de [EstadoLicenca]. */
class EstadoLicencaFlow(private val flow: Flow<Licenca?>) : Flow<EstadoLicenca> {
    /**
     * Collection stays cold: each collect call starts a fresh collection of the source flow.
     */
    override suspend fun collect(collector: FlowCollector<EstadoLicenca>) {
        flow.collect(EstadoLicencaCollector(collector))
    }
}
