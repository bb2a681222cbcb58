package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecargaDao {
    /**
     * Returns the generated row id, since an id of 0 is treated as unset.
     */
    @Insert
    suspend fun inserir(recarga: Recarga): Long

    /** Recargas, das mais recentes para as mais antigas. */
    @Query("SELECT * FROM recargas ORDER BY criadoEm DESC")
    fun observarRecentes(): Flow<List<Recarga>>
}
