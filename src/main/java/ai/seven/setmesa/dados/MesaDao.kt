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
        SELECT m.id, m.nome, m.ordem,
               c.id AS comandaId, c.aberta_em AS abertaEm,
               COALESCE(SUM(i.total_centavos), 0) AS totalCentavos
          FROM mesas m
          LEFT JOIN comandas c ON c.mesa_id = m.id AND c.fechada_em IS NULL
          LEFT JOIN itens_comanda i ON i.comanda_id = c.id
         WHERE m.ativo = 1
         GROUP BY m.id
         ORDER BY m.ordem, m.id
        """
    )
    /**
     * A mesa without an open comanda has null comandaId and abertaEm; COALESCE makes its
     * totalCentavos 0, as it does for an open comanda with no items.
     */
    fun observarSalao(): Flow<List<MesaComStatus>>

    /**
     * Counts only active mesas, the same set observarAtivas and observarSalao return.
     */
    @Query("SELECT COUNT(*) FROM mesas WHERE ativo = 1")
    suspend fun quantidade(): Int
}
