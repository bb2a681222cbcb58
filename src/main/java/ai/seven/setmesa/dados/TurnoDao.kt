package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Both period queries filter on abertoEm, but observarFechadosNoPeriodo excludes ate while
 * observarFechadosComTotal includes it.
 */
@Dao
interface TurnoDao {

    // Retorna o turno ABERTO do funcionário, ou null se não houver
    @Query("SELECT * FROM turnos WHERE funcionarioId = :funcId AND status = 'ABERTO' LIMIT 1")
    suspend fun abertoDoFuncionario(funcId: Long): Turno?

    @Query("SELECT * FROM turnos ORDER BY id DESC")
    fun observarRecentes(): Flow<List<Turno>>

    @Query("SELECT * FROM turnos WHERE id = :id")
    suspend fun porId(id: Long): Turno?

    @Insert
    suspend fun inserir(t: Turno): Long

    @Update
    suspend fun atualizar(t: Turno)

    // Busca turnos FECHADOS num período
    @Query("SELECT * FROM turnos WHERE status = 'FECHADO' AND abertoEm >= :de AND abertoEm < :ate ORDER BY abertoEm ASC")
    fun observarFechadosNoPeriodo(de: Long, ate: Long): Flow<List<Turno>>

    // Turnos fechados com total recebido e contagem de comandas
    @Transaction
    @Query("""
        SELECT t.id              AS turnoId,
               f.nome            AS funcionario,
               t.abertoEm        AS abertoEm,
               t.fechadoEm       AS fechadoEm,
               t.dinheiroContadoCentavos AS dinheiroContadoCentavos,
               IFNULL((SELECT SUM(p.valorCentavos) FROM pagamentos p
                       WHERE p.turnoId = t.id), 0) AS recebidoCentavos,
               (SELECT COUNT(DISTINCT p.comandaId) FROM pagamentos p
                 WHERE p.turnoId = t.id) AS comandas
        FROM turnos t
        LEFT JOIN funcionarios f ON f.id = t.funcionarioId
        WHERE t.status = 'FECHADO' AND t.abertoEm >= :de AND t.abertoEm <= :ate
        ORDER BY t.abertoEm DESC
    """)
    /**
     * With no payments, recebidoCentavos is 0 through IFNULL. funcionario is null when no
     * Funcionario matches. Example: payments of 1500 and 2500 across two comandas give
     * recebidoCentavos 4000 and comandas 2.
     */
    fun observarFechadosComTotal(de: Long, ate: Long): Flow<List<TurnoFechadoResumo>>
}
