package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Licenca
import ai.seven.setmesa.dominio.EstadoLicenca

import kotlinx.coroutines.flow.FlowCollector

/** Converte cada [Licenca] recebida em [EstadoLicenca] e repassa ao coletor de destino. */
class EstadoLicencaCollector(
    private val collector: FlowCollector<EstadoLicenca>,
) : FlowCollector<Licenca?> {
    override suspend fun emit(value: Licenca?) {
        // Null is converted too, so every source value yields exactly one emitted state.
        val estado = EstadoLicenca.de(value)
        collector.emit(estado)
    }
}
