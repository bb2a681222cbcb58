/*
 * Room DAO for the comandas table, used to insert and update rows, to read one comanda by id
 * either once or as a Flow, and to list open comandas by mesa, by counter or in total. Status and
 * tipo filters compare against literal enum names, so they rely on Conversores storing enums by
 * name. The two report queries LEFT JOIN mesas and funcionarios, so a counter comanda with mesaId
 * 0 still appears, with a null nomeMesa.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ComandaDao {

    @Insert
    suspend fun inserir(c: Comanda): Long

    /**
     * Room matches the row by primary key, so a comanda whose id has no row changes nothing.
     */
    @Update
    suspend fun atualizar(c: Comanda)

    /** Observa uma comanda pelo ID. */
    @Query("SELECT * FROM comandas WHERE id = :id")
    fun observar(id: Long): Flow<Comanda?>

    /**
     * One-shot read that returns null when no row has this id.
     */
    @Query("SELECT * FROM comandas WHERE id = :id")
    suspend fun porId(id: Long): Comanda?

    @Query("SELECT * FROM comandas WHERE mesaId = :mesaId AND status = 'ABERTA' LIMIT 1")
    suspend fun abertaDaMesa(mesaId: Long): Comanda?

    @Query("SELECT * FROM comandas WHERE status = 'ABERTA' ORDER BY abertaEm")
    suspend fun todasAbertas(): List<Comanda>

    @Query("SELECT * FROM comandas WHERE tipo = 'BALCAO' AND status = 'ABERTA' ORDER BY abertaEm")
    suspend fun balcaoEmAberto(): List<Comanda>

    /**
     * Re-emits whenever the comandas table changes, so a live badge stays current.
     */
    @Query("SELECT COUNT(*) FROM comandas WHERE status = 'ABERTA'")
    fun observarQuantasAbertas(): Flow<Int>

    // ── Balcão: fila de pedidos em aberto ──
    @Query("SELECT * FROM comandas WHERE tipo = 'BALCAO' AND status = 'ABERTA' ORDER BY abertaEm LIMIT 4")
    fun observarFilaDoBalcao(): Flow<List<Comanda>>

    // ── Pedidos/vendas do dia ──
    /** Pedidos do intervalo (numeroPedido preenchido), mais novos primeiro, com nome da mesa + atendente
        (LEFT JOIN, pois pedido de balcão não tem mesa). */
    @Query(
        """
        SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido, c.tipo AS tipo, c.status AS status,
               c.abertaEm AS abertaEm, c.fechadaEm AS fechadaEm,
               m.nome AS nomeMesa, f.nome AS funcionario
        FROM comandas c
        LEFT JOIN mesas m ON m.id = c.mesaId
        LEFT JOIN funcionarios f ON f.id = c.funcionarioAberturaId
        WHERE c.numeroPedido IS NOT NULL AND c.abertaEm BETWEEN :de AND :ate
        ORDER BY COALESCE(c.numeroPedido, 0) DESC, c.abertaEm DESC
        """,
    )
    /**
     * BETWEEN includes both ends, so with de=0 and ate=1000 a comanda opened at 1000 is included;
     * comandas without numeroPedido are excluded.
     */
    fun observarPedidosDoDia(de: Long, ate: Long): Flow<List<ComandaDoDia>>

    /** Comandas abertas neste momento, com nome da mesa + atendente. */
    @Query(
        """
        SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido, c.tipo AS tipo, c.status AS status,
               c.abertaEm AS abertaEm, c.fechadaEm AS fechadaEm,
               m.nome AS nomeMesa, f.nome AS funcionario
        FROM comandas c
        LEFT JOIN mesas m ON m.id = c.mesaId
        LEFT JOIN funcionarios f ON f.id = c.funcionarioAberturaId
        WHERE c.status = 'ABERTA'
        ORDER BY c.abertaEm DESC
        """,
    )
    /**
     * Unlike observarPedidosDoDia, this includes open comandas without a numeroPedido.
     */
    suspend fun abertasAgora(): List<ComandaDoDia>
}
