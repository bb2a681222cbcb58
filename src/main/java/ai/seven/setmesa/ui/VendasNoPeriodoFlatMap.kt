package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o par (de, até) do Pair<Long, Long> no fluxo
// das vendas desse período.
private val vendasNoPeriodoFlatMap: suspend AppViewModel.(FlowCollector<List<Any?>>, Pair<Long, Long>) -> Unit =
    { flow, (de, ate) -> flow.emitAll(repo.vendasNoPeriodo(de, ate)) }
