package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Pending lists and counts include IMPRIMINDO, but prontosParaTentar does not, so a job left in
 * IMPRIMINDO is never picked for another attempt.
 */
@Dao
interface TrabalhoImpressaoDao {

    /**
     * Returns the generated row id; the passed object still holds id 0.
     */
    @Insert
    suspend fun inserir(t: TrabalhoImpressao): Long

    /**
     * Matches by primary key and rewrites every column, so pass a job read fresh (for example via
     * porId).
     */
    @Update
    suspend fun atualizar(t: TrabalhoImpressao)

    // Fila de impressão em espera (PENDENTE para novos, FALHA para tentativas anteriores)
    @Query("SELECT * FROM trabalhos_impressao WHERE status IN ('PENDENTE', 'FALHA', 'IMPRIMINDO') ORDER BY criadoEm ASC")
    fun observarPendentes(): Flow<List<TrabalhoImpressao>>

    // Trabalhos prontos para tentar agora — respeita o backoff.
    // Só retorna FALHA/PENDENTE com proximaTentativaEm já passado.
    @Query("SELECT * FROM trabalhos_impressao WHERE status IN ('PENDENTE', 'FALHA') AND proximaTentativaEm <= :agora ORDER BY criadoEm ASC")
    suspend fun prontosParaTentar(agora: Long): List<TrabalhoImpressao>

    /**
     * Null once limparAntigos has deleted the job.
     */
    @Query("SELECT * FROM trabalhos_impressao WHERE id = :id")
    suspend fun porId(id: Long): TrabalhoImpressao?

    // Contagem reativa de trabalhos pendentes.
    @Query("SELECT COUNT(*) FROM trabalhos_impressao WHERE status IN ('PENDENTE', 'FALHA', 'IMPRIMINDO')")
    fun observarQuantosPendentes(): Flow<Int>

    // Zera proximaTentativaEm de todos os trabalhos pendentes para que não aguardem o backoff anterior.
    @Query("UPDATE trabalhos_impressao SET proximaTentativaEm = 0 WHERE status IN ('PENDENTE', 'FALHA')")
    suspend fun tentarTodosAgora()

    // Marca um trabalho como cancelado no instante informado.
    @Query("UPDATE trabalhos_impressao SET status = 'CANCELADO', concluidoEm = :quando WHERE id = :id")
    suspend fun cancelar(id: Long, quando: Long)

    // Remove trabalhos impressos ou cancelados concluídos antes do instante informado.
    @Query("DELETE FROM trabalhos_impressao WHERE status IN ('IMPRESSO', 'CANCELADO') AND concluidoEm < :antesDe")
    suspend fun limparAntigos(antesDe: Long)
}
