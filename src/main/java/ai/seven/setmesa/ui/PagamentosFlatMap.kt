package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Pagamento
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Transforma o id da comanda em um fluxo dos pagamentos dela; com id 0 emite lista vazia.
internal val pagamentosFlatMap: suspend AppViewModel.(FlowCollector<List<Pagamento>>, Long) -> Unit =
    { collector, comandaId ->
        collector.emitAll(if (comandaId == 0L) kotlinx.coroutines.flow.flowOf(emptyList()) else repo.pagamentos(comandaId))
    }
