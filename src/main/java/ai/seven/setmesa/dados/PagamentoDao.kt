/*
 * Room DAO that records payments and reads them back by order ticket, by shift or by time window.
 * Flow methods re-emit whenever the pagamentos table changes, while suspend methods return one
 * snapshot, and some pairs run the same query for both uses.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PagamentoDao {
    @Insert
    suspend fun inserir(pagamento: Pagamento): Long

    @Query("SELECT * FROM pagamentos WHERE comandaId = :comandaId ORDER BY criadoEm")
    fun observarDaComanda(comandaId: Long): Flow<List<Pagamento>>

    /**
     * COALESCE turns the NULL that SUM gives over zero rows into 0, so a ticket with no payments
     * yields 0.
     */
    @Query("SELECT COALESCE(SUM(valorCentavos), 0) FROM pagamentos WHERE comandaId = :comandaId")
    suspend fun totalPagoDaComanda(comandaId: Long): Long

    /**
     * A form with no payment in the shift is left out of the result rather than listed with zero.
     */
    @Query(
        "SELECT forma, SUM(valorCentavos) AS total FROM pagamentos " +
            "WHERE turnoId = :turnoId GROUP BY forma"
    )
    fun observarTotaisDoTurno(turnoId: Long): Flow<List<TotalPorForma>>

    @Query(
        "SELECT forma, SUM(valorCentavos) AS total FROM pagamentos " +
            "WHERE turnoId = :turnoId GROUP BY forma"
    )
    suspend fun totaisDoTurno(turnoId: Long): List<TotalPorForma>

    /**
     * Same zero-on-empty rule as totalPagoDaComanda, summed across every form.
     */
    @Query("SELECT COALESCE(SUM(valorCentavos), 0) FROM pagamentos WHERE turnoId = :turnoId")
    suspend fun totalRecebidoNoTurno(turnoId: Long): Long

    /** Pedidos (pagamentos) do turno com o número da comanda, p/ a tela Pedidos. */
    @Query(
        "SELECT p.id AS pagamentoId, p.valorCentavos, p.forma, p.criadoEm, " +
            "c.numeroPedido, c.tipo, m.nome AS nomeMesa, cli.nome AS nomeCliente " +
            "FROM pagamentos p " +
            "INNER JOIN comandas c ON c.id = p.comandaId " +
            "LEFT JOIN mesas m ON m.id = c.mesaId " +
            "LEFT JOIN clientes_comanda cli ON cli.id = p.clienteId " +
            "WHERE p.turnoId = :turnoId ORDER BY p.criadoEm DESC"
    )
    /**
     * INNER JOIN drops payments without a matching comanda, while the LEFT JOINs keep rows with no
     * table or client and leave nomeMesa or nomeCliente null.
     */
    fun observarPedidosDoTurno(turnoId: Long): Flow<List<PedidoDoTurno>>

    /**
     * Counts a ticket once however many payments split it: three payments on two tickets give 2.
     */
    @Query("SELECT COUNT(DISTINCT comandaId) FROM pagamentos WHERE turnoId = :turnoId")
    fun observarComandasDoTurno(turnoId: Long): Flow<Int>

    @Query("SELECT COUNT(DISTINCT comandaId) FROM pagamentos WHERE turnoId = :turnoId")
    suspend fun comandasDoTurno(turnoId: Long): Int

    /** Totais por forma no intervalo [de, ate), independente do turno. */
    @Query(
        "SELECT forma, SUM(valorCentavos) AS total FROM pagamentos " +
            "WHERE criadoEm >= :de AND criadoEm < :ate GROUP BY forma"
    )
    fun observarTotaisDoDia(de: Long, ate: Long): Flow<List<TotalPorForma>>
}
