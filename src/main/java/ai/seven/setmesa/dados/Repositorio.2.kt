package ai.seven.setmesa.dados

import kotlinx.coroutines.flow.Flow

// Fila de impressão: cada envio vira um trabalho persistido até ser impresso ou cancelado.
suspend fun Repositorio.enfileirarImpressao(
    destino: String,
    titulo: String,
    dados: ByteArray,
    comandaId: Long = 0,
): Long = bancoDeDados().trabalhoImpressaoDao().inserir(
    TrabalhoImpressao(
        comandaId = comandaId,
        destino = destino.trim(),
        titulo = titulo,
        dados = dados,
        criadoEm = System.currentTimeMillis(),
    )
)

suspend fun Repositorio.impressoesProntasParaTentar(agora: Long): List<TrabalhoImpressao> =
    bancoDeDados().trabalhoImpressaoDao().prontosParaTentar(agora)

fun Repositorio.impressoesPendentes(): Flow<List<TrabalhoImpressao>> =
    bancoDeDados().trabalhoImpressaoDao().observarPendentes()

fun Repositorio.quantasImpressoesPendentes(): Flow<Int> =
    bancoDeDados().trabalhoImpressaoDao().observarQuantosPendentes()

suspend fun Repositorio.marcarImpresso(id: Long) {
    val dao = bancoDeDados().trabalhoImpressaoDao()
    // Reads the row and rewrites it whole; an unknown id does nothing. Marking printed also clears
    // any earlier error text.
    val trabalho = dao.porId(id) ?: return
    dao.atualizar(
        trabalho.copy(
            status = "IMPRESSO",
            erro = "",
            atualizadoEm = System.currentTimeMillis(),
        )
    )
}

suspend fun Repositorio.marcarImpressaoCancelada(id: Long) {
    bancoDeDados().trabalhoImpressaoDao().cancelar(id, System.currentTimeMillis())
}

/**
 * The caller computes the attempt count and the next retry time; this only stores them.
 */
suspend fun Repositorio.registrarFalhaDeImpressao(
    id: Long,
    tentativas: Int,
    erro: String,
    proximaTentativaEm: Long,
) {
    val dao = bancoDeDados().trabalhoImpressaoDao()
    // A missing id is ignored. Only attempts, error and next-try time change; status and
    // atualizadoEm stay as they were.
    val trabalho = dao.porId(id) ?: return
    dao.atualizar(
        trabalho.copy(
            tentativas = tentativas,
            erro = erro,
            proximaTentativaEm = proximaTentativaEm,
        )
    )
}

suspend fun Repositorio.tentarImpressoesAgora() {
    bancoDeDados().trabalhoImpressaoDao().tentarTodosAgora()
}

suspend fun Repositorio.limparImpressoesAntigas(antesDe: Long) {
    bancoDeDados().trabalhoImpressaoDao().limparAntigos(antesDe)
}
