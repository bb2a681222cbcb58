/*
 * Reads, streams and replaces the single licence row with id 1; salvar overwrites that row whole
 * on conflict, so the passed object must carry every field.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LicencaDao {
    /**
     * Returns null while no row with id 1 exists.
     */
    @Query("SELECT * FROM licenca WHERE id = 1")
    suspend fun buscar(): Licenca?

    @Query("SELECT * FROM licenca WHERE id = 1")
    fun observar(): Flow<Licenca?>

    // substitui a licença inteira (id fixo)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun salvar(licenca: Licenca)
}
