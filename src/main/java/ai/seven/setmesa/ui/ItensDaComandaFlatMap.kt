package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.ItemPedido
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o id da comanda em um fluxo dos itens dela; com id 0 emite lista vazia.
internal val itensDaComandaFlatMap: suspend AppViewModel.(FlowCollector<List<ItemPedido>>, Long) -> Unit =
    { collector, comandaId ->
        collector.emitAll(if (comandaId == 0L) kotlinx.coroutines.flow.flowOf(emptyList()) else repo.itensDaComanda(comandaId))
    }
