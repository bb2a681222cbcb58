/*
 * Room row for one shift: open and close times, float and counted cash in cents, StatusTurno and a
 * sync flag.
 */
package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both indexes serve TurnoDao.abertoDoFuncionario, which filters by funcionarioId and status.
 */
@Entity(tableName = "turnos", indices = [Index("funcionarioId"), Index("status")])
data class Turno(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val funcionarioId: Long,
    val abertoEm: Long,
    val fechadoEm: Long? = null,
    val fundoTrocoCentavos: Long = 0L,
    val dinheiroContadoCentavos: Long? = null,
    val observacao: String = "",
    val status: StatusTurno = StatusTurno.ABERTO,
    val sincronizado: Boolean = false
)
