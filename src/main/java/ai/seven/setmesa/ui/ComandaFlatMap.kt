package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Comanda
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o id em um fluxo da comanda; com id 0 emite null.
internal val comandaFlatMap: suspend AppViewModel.(FlowCollector<Comanda?>, Long) -> Unit =
    { collector, comandaId -> collector.emitAll(if (comandaId == 0L) kotlinx.coroutines.flow.flowOf(null) else repo.comanda(comandaId)) }
