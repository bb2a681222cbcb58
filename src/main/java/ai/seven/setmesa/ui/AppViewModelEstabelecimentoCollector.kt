package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Estabelecimento
import kotlinx.coroutines.flow.FlowCollector

internal class AppViewModelEstabelecimentoCollector(
    private val downstream: FlowCollector<Estabelecimento>,
) : FlowCollector<Estabelecimento?> {
    /**
     * Each null emission yields a fresh default instance, and non-null values pass through
     * unchanged.
     */
    override suspend fun emit(value: Estabelecimento?) {
        // Sem registro salvo, usa um estabelecimento com os valores padrão
        downstream.emit(value ?: Estabelecimento())
    }
}
