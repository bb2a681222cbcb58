package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** Ficha pessoal dentro de uma comanda. Relacionamento 1 → N:
 *  uma comanda possui vários clientes. */
@Entity(
    tableName = "clientes_comanda",
    foreignKeys = [ForeignKey(Comanda::class, ["id"], ["comandaId"],
        onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.NO_ACTION)],
    indices = [Index("comandaId")]
)
/**
 * Deleting a comanda also deletes its clients through CASCADE; the comandaId index speeds that
 * check and the per-comanda queries.
 */
data class ClienteComanda(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val comandaId: Long,
    val nome: String,           // nominal: "João"
    val ordem: Int = 0          // ordem dentro da comanda
)
