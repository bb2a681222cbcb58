package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Uma mesa cadastrada pelo lojista. */
@Entity(tableName = "mesas")
data class Mesa(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nome: String,
    val ordem: Int = 0,
    /** "Desativadas" não aparecem no salão. */
    val ativo: Boolean = true
)
