package ai.seven.setmesa.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o par (de, até) do Pair<Long, Long> no fluxo
// do faturamento desse período.
internal val faturamentoNoPeriodoFlatMap: suspend AppViewModel.(FlowCollector<Long>, Pair<Long, Long>) -> Unit =
    { collector, (de, ate) -> collector.emitAll(repo.faturamentoNoPeriodo(de, ate)) }
