/*
 * Exposes menu items as Flows that re-emit on table changes, counts active order lines per item,
 * and writes items singly or in bulk.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemCardapioDao {
    @Query("SELECT * FROM itens_cardapio ORDER BY categoriaId, nome")
    fun observarTodos(): Flow<List<ItemCardapio>>

    @Query("SELECT * FROM itens_cardapio WHERE ativo = 1 ORDER BY categoriaId, nome")
    fun observarAtivos(): Flow<List<ItemCardapio>>

    @Query("SELECT * FROM itens_cardapio WHERE categoriaId = :catId AND ativo = 1 ORDER BY nome")
    fun observarPorCategoria(catId: Long): Flow<List<ItemCardapio>>

    /**
     * Counts only itens_pedido rows with status ATIVO; two active lines and one in another status
     * give 2.
     */
    @Query("SELECT COUNT(*) FROM itens_pedido WHERE itemCardapioId = :itemId AND status = 'ATIVO'")
    suspend fun vezesQueFoiPedido(itemId: Long): Int

    /**
     * Overwrites a row with the same id; with id 0 Room generates one and returns it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(i: ItemCardapio): Long

    @Update
    suspend fun atualizar(i: ItemCardapio)

    @Delete
    suspend fun remover(i: ItemCardapio)

    /**
     * Same replace rule applied to each element of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserirVarios(itens: List<ItemCardapio>)
}
