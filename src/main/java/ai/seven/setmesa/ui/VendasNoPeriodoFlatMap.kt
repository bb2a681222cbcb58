package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o par (de, até) do Pair<Long, Long> no fluxo
// das vendas desse período.
internal val vendasNoPeriodoFlatMap: suspend AppViewModel.(FlowCollector<Int>, Pair<Long, Long>) -> Unit =
    { collector, (de, ate) -> collector.emitAll(repo.vendasNoPeriodo(de, ate)) }
