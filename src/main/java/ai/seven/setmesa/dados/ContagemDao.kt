package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * BETWEEN makes both period bounds inclusive. SUM over an empty range yields NULL rather than 0,
 * hence Flow<Long?> for faturamento.
 */
@Dao
interface ContagemDao {

    companion object {
        // As vendas, uma linha por comanda: a subconsulta que faz as vezes da tabela `vendas`.
        const val VENDAS = "(SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido,\n" +
            "               c.tipo AS tipo, c.mesaId AS mesaId, c.fechadaEm AS fechadaEm,\n" +
            "               COALESCE((SELECT MAX(p.criadoEm) FROM pagamentos p WHERE p.comandaId = c.id),\n" +
            "                        c.fechadaEm, c.abertaEm) AS quitadaEm,\n" +
            "               IFNULL((SELECT SUM(p.valorCentavos) FROM pagamentos p WHERE p.comandaId = c.id), 0) AS totalCentavos\n" +
            "          FROM comandas c\n" +
            "         WHERE c.status IN ('FECHADA', 'AGUARDANDO_RETIRADA')) v"

        // Quitada depois da última consulta ao servidor de licença (0 = nunca consultou).
        const val PENDENTE = "v.quitadaEm > IFNULL((SELECT l.ultimaConsultaEm FROM licenca l WHERE l.id = 1), 0)"
    }

    @Query("SELECT COUNT(*) FROM $VENDAS")
    fun observarTotalDeVendas(): Flow<Int>

    /**
     * Pending means quitada after licenca.ultimaConsultaEm, the last licence-server check; before
     * the first check, every venda is pending.
     */
    @Query("SELECT COUNT(*) FROM $VENDAS WHERE $PENDENTE")
    fun observarPendentesDeSincronia(): Flow<Int>

    // One-shot (não-Flow): totais no instante da chamada.
    @Query("SELECT COUNT(*) FROM $VENDAS WHERE v.quitadaEm BETWEEN :de AND :ate")
    suspend fun vendasNoPeriodo(de: Long, ate: Long): Int

    /**
     * Counts every venda regardless of quitadaEm or sync state, read once.
     */
    @Query("SELECT COUNT(*) FROM $VENDAS")
    suspend fun vendasDesdeSempre(): Int

    /** Faturamento (Σ totalCentavos) das vendas quitadas no intervalo [de, ate] (epoch ms). */
    @Query("SELECT SUM(v.totalCentavos) FROM $VENDAS WHERE v.quitadaEm BETWEEN :de AND :ate")
    fun observarFaturamentoNoPeriodo(de: Long, ate: Long): Flow<Long?>

    /** Qtd de vendas quitadas (COUNT(*)) no intervalo [de, ate]. */
    @Query("SELECT COUNT(*) FROM $VENDAS WHERE v.quitadaEm BETWEEN :de AND :ate")
    fun observarVendasNoPeriodo(de: Long, ate: Long): Flow<Int>

    /**
     * Vendas ainda não enviadas (quitadas depois de licenca.ultimaConsultaEm), mais recentes
     * primeiro.
     */
    @Query(
        "SELECT v.comandaId AS comandaId, v.numeroPedido AS numeroPedido, v.tipo AS tipo,\n" +
            "       COALESCE(v.fechadaEm, v.quitadaEm) AS fechadaEm, m.nome AS nomeMesa,\n" +
            "       v.totalCentavos AS totalCentavos\n" +
            "  FROM $VENDAS\n" +
            "  LEFT JOIN mesas m ON m.id = v.mesaId AND v.tipo = 'MESA'\n" +
            " WHERE $PENDENTE\n" +
            " ORDER BY v.quitadaEm DESC"
    )
    fun observarVendasPendentes(): Flow<List<VendaPendente>>
}
