/*
 * Reads and writes the categorias table: saves run as suspend calls, and lists come back as Flows
 * ordered by ordem and then nome, which Room re-emits on every table change.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoriaDao {
    /**
     * Id 0 inserts a new row and returns its id; an existing id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(categoria: Categoria): Long
    @Update
    suspend fun atualizar(categoria: Categoria)
    @Query("SELECT * FROM categorias WHERE ativo = 1 ORDER BY ordem, nome")
    fun observarAtivas(): Flow<List<Categoria>>
    @Query("SELECT * FROM categorias ORDER BY ordem, nome")
    fun observarTodas(): Flow<List<Categoria>>
    @Query("SELECT COUNT(*) FROM categorias")
    suspend fun quantidade(): Int
}
