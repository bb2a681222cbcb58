package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.TotalPorForma
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// Transforma o id do turno (0 quando sem turno) em um fluxo dos totais
// do turno. Quando não há turno, emite lista vazia.
internal val totaisDoTurnoFlatMap: suspend AppViewModel.(FlowCollector<List<TotalPorForma>>, Long) -> Unit =
    { collector, turnoId ->
        collector.emitAll(
            if (turnoId == 0L) flowOf(emptyList())
            else repo.observarTotaisDoTurno(turnoId),
        )
    }
