package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface FuncionarioDao {
    @Query("SELECT * FROM funcionarios WHERE ativo = 1 ORDER BY nome")
    fun observarAtivos(): Flow<List<Funcionario>>

    @Query("SELECT * FROM funcionarios ORDER BY nome")
    fun observarTodos(): Flow<List<Funcionario>>

    @Query("SELECT * FROM funcionarios WHERE ativo = 1 ORDER BY nome")
    suspend fun ativos(): List<Funcionario>

    /**
     * Compares against the stored name of the cargo, so renaming GERENTE in Cargo makes this
     * return nothing.
     */
    @Query("SELECT * FROM funcionarios WHERE ativo = 1 AND cargo = 'GERENTE' ORDER BY nome")
    suspend fun gerentesAtivos(): List<Funcionario>

    @Query("SELECT * FROM funcionarios WHERE id = :id")
    suspend fun porId(id: Long): Funcionario?

    @Query("SELECT COUNT(*) FROM funcionarios")
    suspend fun quantidade(): Int

    /**
     * With id 0, a new row is created and its id returned. A name already taken fails (unique
     * index on nome), which criarFuncionario reports as a duplicate.
     */
    @Insert
    suspend fun inserir(f: Funcionario): Long

    @Update
    suspend fun atualizar(f: Funcionario)

    /** Quantidade de turnos vinculados ao funcionário. */
    @Query("SELECT COUNT(*) FROM turnos WHERE funcionarioId = :funcId")
    suspend fun turnosDoFuncionario(funcId: Long): Int

    /**
     * Matches by id only, so the other fields of f are ignored.
     */
    @Delete
    suspend fun remover(f: Funcionario)
}
