/*
 * Stores the people of a comanda in clientes_comanda: observarDaComanda is a Flow for screens that
 * follow changes, and daComanda is a one-time snapshot.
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
interface ClienteComandaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(cliente: ClienteComanda): Long
    @Update
    suspend fun atualizar(cliente: ClienteComanda)
    @Delete
    suspend fun remover(cliente: ClienteComanda)
    /**
     * Both reads sort only by ordem, so clients that share an ordem value come back in no fixed
     * order.
     */
    @Query("SELECT * FROM clientes_comanda WHERE comandaId = :comandaId ORDER BY ordem")
    fun observarDaComanda(comandaId: Long): Flow<List<ClienteComanda>>
    @Query("SELECT * FROM clientes_comanda WHERE comandaId = :comandaId ORDER BY ordem")
    suspend fun daComanda(comandaId: Long): List<ClienteComanda>
}
