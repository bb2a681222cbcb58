/*
 * Reads and saves the establishment record; both reads look only at the row whose id is 1.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EstabelecimentoDao {
    /**
     * Emits again whenever the table changes, including null.
     */
    @Query("SELECT * FROM estabelecimento WHERE id = 1")
    fun observar(): Flow<Estabelecimento?>

    @Query("SELECT * FROM estabelecimento WHERE id = 1")
    suspend fun buscar(): Estabelecimento?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun salvar(e: Estabelecimento)
}
