package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o id em um fluxo dos clientes; com id 0 emite lista vazia.
private val clientesFlatMap: suspend AppViewModel.(FlowCollector<List<Any?>>, Long) -> Unit =
    { flow, mesaId ->
        flow.emitAll(if (mesaId == 0L) kotlinx.coroutines.flow.flowOf(emptyList()) else repo.clientes(mesaId))
    }
