package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o id da comanda em um fluxo dos pagamentos dela; com id 0 emite lista vazia.
private val pagamentosFlatMap: suspend AppViewModel.(FlowCollector<List<Any?>>, Long) -> Unit =
    { flow, comandaId ->
        flow.emitAll(if (comandaId == 0L) kotlinx.coroutines.flow.flowOf(emptyList()) else repo.pagamentos(comandaId))
    }
