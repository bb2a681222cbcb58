package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Acesso aos lançamentos. Sempre insert/update — nunca delete físico.
 * Estorno = `status`. Entregue = `entregueEm`.
 */
@Dao
interface ItemPedidoDao {
    /** Itens ativos da comanda, em ordem de lançamento. */
    @Query("SELECT * FROM itens_pedido WHERE comandaId = :comandaId AND status = 'ATIVO' ORDER BY criadoEm ASC")
    fun observarDaComanda(comandaId: Long): Flow<List<ItemPedido>>

    /** Só os ativos — totalização da conta. */
    @Query("SELECT * FROM itens_pedido WHERE comandaId = :comandaId AND status = 'ATIVO'")
    suspend fun ativosDaComanda(comandaId: Long): List<ItemPedido>

    /** Itens que ainda não saíram pra cozinha — "em rascunho". */
    @Query("SELECT * FROM itens_pedido WHERE comandaId = :comandaId AND status = 'ATIVO' AND enviadoEm IS NULL")
    suspend fun naoEnviados(comandaId: Long): List<ItemPedido>

    /** Quantos itens desta comanda ainda precisam ser entregues na mesa. */
    @Query("SELECT COUNT(*) FROM itens_pedido WHERE comandaId = :comandaId AND status = 'ATIVO' AND entregueEm IS NULL")
    suspend fun naoEntregues(comandaId: Long): Int

    /** Marca o item como reatribuído a um cliente (ou como "para a mesa" se `clienteId` nulo). */
    @Query("UPDATE itens_pedido SET clienteId = :clienteId, sincronizado = 0 WHERE id = :itemId")
    suspend fun atribuirCliente(itemId: Long, clienteId: Long?)

    /**
     * Returns the generated row id. The item starts with sincronizado false and enviadoEm null, so
     * it is a draft until marcarEnviados runs.
     */
    @Insert
    suspend fun inserir(item: ItemPedido): Long

    /**
     * Matches by id and writes every column from the object as given, including sincronizado.
     * Unlike the queries below, it does not reset that flag itself.
     */
    @Update
    suspend fun atualizar(item: ItemPedido)

    // --- KDS: a cozinha só lê e marca pronto ---

    /** Fila da cozinha — itens enviados ainda sem `prontoEm`, em ordem de envio (FIFO). Em tempo
     *  real via Flow: o que entra na cozinha aparece aqui na hora, o que ficou pronto some. */
    @Query(
        """
        SELECT i.id, i.comandaId, i.nomeItem, i.quantidade, i.observacao, i.enviadoEm,
               c.tipo, c.numeroPedido, c.nomeCliente, m.nome AS nomeMesa
          FROM itens_pedido i
          JOIN comandas c ON c.id = i.comandaId
          LEFT JOIN mesas m ON m.id = c.mesaId
         WHERE i.status = 'ATIVO' AND i.enviadoEm IS NOT NULL AND i.prontoEm IS NULL
         ORDER BY i.enviadoEm ASC
        """,
    )
    /**
     * The LEFT JOIN keeps orders whose comanda has no mesaId, and those rows get a null nomeMesa.
     * Comanda status is not filtered, so only prontoEm, enviadoEm and status decide what shows.
     * Items sent in one marcarEnviados call share the same enviadoEm, so their order among
     * themselves is not fixed.
     */
    fun observarEmPreparo(): Flow<List<ItemEmPreparo>>

    /** Marca os itens como já impressos na cozinha — não reimprimir. */
    @Query("UPDATE itens_pedido SET impressoNaCozinha = 1 WHERE id IN (:ids)")
    suspend fun marcarImpressos(ids: List<Long>)

    /** Itens enviados ainda não impressos na cozinha. */
    @Query("SELECT * FROM itens_pedido WHERE comandaId = :comandaId AND status = 'ATIVO' AND enviadoEm IS NOT NULL AND impressoNaCozinha = 0")
    suspend fun pendentesDeImpressao(comandaId: Long): List<ItemPedido>

    // --- Workflow de saída ---

    /** Dispara o envio pra cozinha dos itens informados. Idempotente: já enviado fica intocado. */
    @Query("UPDATE itens_pedido SET enviadoEm = :quando, sincronizado = 0 WHERE id IN (:ids) AND enviadoEm IS NULL")
    suspend fun marcarEnviados(ids: List<Long>, quando: Long)

    /** Um item específico ficou pronto na cozinha. */
    @Query("UPDATE itens_pedido SET prontoEm = :quando, sincronizado = 0 WHERE id = :itemId AND prontoEm IS NULL")
    suspend fun marcarPronto(itemId: Long, quando: Long)

    /** Fim do pedido: marca todos os itens já enviados da comanda como prontos de uma vez. */
    @Query("UPDATE itens_pedido SET prontoEm = :quando, sincronizado = 0 WHERE comandaId = :comandaId AND status = 'ATIVO' AND enviadoEm IS NOT NULL AND prontoEm IS NULL")
    suspend fun marcarPedidoTodoPronto(comandaId: Long, quando: Long)

    /** Marca todos os itens prontos da comanda como entregues de uma vez. Idempotente: itens já
     *  entregues são intocados. */
    @Query("UPDATE itens_pedido SET entregueEm = :quando, sincronizado = 0 WHERE comandaId = :comandaId AND status = 'ATIVO' AND prontoEm IS NOT NULL AND entregueEm IS NULL")
    suspend fun marcarEntregue(comandaId: Long, quando: Long)

    // --- Fila de entrega (agregada por pedido) ---

    /**
     * Fila de entrega — pedidos ABERTA ou AGUARDANDO_RETIRADA com ao menos um item ATIVO já pronto
     * e ainda não entregue. Agregada por comanda: um cartão por pedido.
     *
     * Ordena por `prontoEm` (o item pronto mais antigo: quem espera há mais tempo vem primeiro).
     * Pedidos totalmente entregues saem sozinhos da query.
     */
    @Query(
        """
        SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido, c.tipo AS tipo,
               c.nomeCliente AS nomeCliente, m.nome AS nomeMesa,
               MIN(ip.prontoEm) AS prontoEm, COUNT(*) AS itens
        FROM itens_pedido ip
        INNER JOIN comandas c ON c.id = ip.comandaId
        LEFT JOIN mesas m ON m.id = c.mesaId
        WHERE ip.status = 'ATIVO' AND ip.prontoEm IS NOT NULL AND ip.entregueEm IS NULL
          AND c.status IN ('ABERTA', 'AGUARDANDO_RETIRADA')
        GROUP BY c.id
        ORDER BY MIN(ip.prontoEm)
        """,
    )
    /**
     * Only items already ready are counted, so prontoEm is never null. itens counts ready,
     * undelivered rows, not quantidade. nomeMesa comes from mesas and is null when the comanda has
     * no mesa.
     */
    fun observarFilaDeEntrega(): Flow<List<PedidoNaFila>>
}
