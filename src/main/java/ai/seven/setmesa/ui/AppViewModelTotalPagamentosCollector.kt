/*
 * Turns each emitted list of Pagamento into the sum of its valorCentavos, forwarding one Long per
 * list.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Pagamento
import kotlinx.coroutines.flow.FlowCollector

internal class AppViewModelTotalPagamentosCollector(
    private val downstream: FlowCollector<Long>,
) : FlowCollector<List<Pagamento>> {
    override suspend fun emit(value: List<Pagamento>) {
        // An empty list yields 0.
        var total = 0L
        for (pagamento in value) {
            total += pagamento.valorCentavos
        }
        downstream.emit(total)
    }
}
