package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MesaDao {

    @Update
    suspend fun atualizar(mesa: Mesa)

    /**
     * Returns the id Room generated for the new row.
     */
    @Insert
    suspend fun inserir(mesa: Mesa): Long

    @Insert
    suspend fun inserirVarias(mesas: List<Mesa>)

    /** Mesas ativas, na ordem que o lojista definiu. */
    @Query("SELECT * FROM mesas WHERE ativo = 1 ORDER BY ordem, id")
    fun observarAtivas(): Flow<List<Mesa>>

    /**
     * Salão completo: ativas + a comanda aberta da mesa (se houver).
     */
    @Query(
        """
        SELECT m.id AS id, m.nome AS nome, m.ordem AS ordem,
               c.id AS comandaId, c.abertaEm AS abertaEm,
               IFNULL((SELECT SUM(ip.precoUnitCentavos * ip.quantidade)
                       FROM itens_pedido ip
                       WHERE ip.comandaId = c.id AND ip.status = 'ATIVO'), 0) AS totalCentavos
        FROM mesas m
        LEFT JOIN comandas c ON c.mesaId = m.id AND c.status = 'ABERTA' AND c.tipo = 'MESA'
        WHERE m.ativo = 1
        ORDER BY m.ordem, m.id
        """
    )
    /**
     * A mesa without an open comanda has null comandaId and abertaEm; IFNULL makes its
     * totalCentavos 0, as it does for an open comanda with no items.
     */
    fun observarSalao(): Flow<List<MesaComStatus>>

    /**
     * Counts inactive mesas too, unlike observarAtivas, so Sementes does not seed again after
     * every mesa is deactivated.
     */
    @Query("SELECT COUNT(*) FROM mesas")
    suspend fun quantidade(): Int
}
