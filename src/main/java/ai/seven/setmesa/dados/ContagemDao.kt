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

    @Query("SELECT COUNT(*) FROM vendas")
    fun observarTotalDeVendas(): Flow<Int>

    /**
     * SQLite keeps Boolean as 0 or 1, so 0 means not yet sent.
     */
    @Query("SELECT COUNT(*) FROM vendas WHERE sincronizado = 0")
    fun observarPendentesDeSincronia(): Flow<Int>

    // One-shot (não-Flow): totais no instante da chamada.
    @Query("SELECT COUNT(*) FROM vendas WHERE quitadaEm BETWEEN :de AND :ate")
    suspend fun vendasNoPeriodo(de: Long, ate: Long): Int

    /**
     * Counts every venda regardless of quitadaEm or sync state, read once.
     */
    @Query("SELECT COUNT(*) FROM vendas")
    suspend fun vendasDesdeSempre(): Int

    /** Faturamento (Σ achBruto) das vendas quitadas no intervalo [de, ate] (epoch ms). */
    @Query("SELECT SUM(achBruto) FROM vendas WHERE quitadaEm BETWEEN :de AND :ate")
    fun observarFaturamentoNoPeriodo(de: Long, ate: Long): Flow<Long?>

    /** Qtd de vendas quitadas (COUNT(*)) no intervalo [de, ate]. */
    @Query("SELECT COUNT(*) FROM vendas WHERE quitadaEm BETWEEN :de AND :ate")
    fun observarVendasNoPeriodo(de: Long, ate: Long): Flow<Int>

    /** Vendas ainda não enviadas (sincronizado = 0), mais recentes primeiro. */
    @Query("SELECT * FROM vendas WHERE sincronizado = 0 ORDER BY quitadaEm DESC")
    fun observarVendasPendentes(): Flow<List<VendaPendente>>
}
