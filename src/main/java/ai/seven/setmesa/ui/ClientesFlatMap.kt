package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.ClienteComanda
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o id em um fluxo dos clientes; com id 0 emite lista vazia.
internal val clientesFlatMap: suspend AppViewModel.(FlowCollector<List<ClienteComanda>>, Long) -> Unit =
    { collector, comandaId ->
        collector.emitAll(if (comandaId == 0L) kotlinx.coroutines.flow.flowOf(emptyList()) else repo.clientes(comandaId))
    }
