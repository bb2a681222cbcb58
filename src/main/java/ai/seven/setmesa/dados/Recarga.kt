package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Uma entrada de créditos. */
@Entity(tableName = "recargas")
data class Recarga(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Quantidade de créditos desta entrada. */
    val creditos: Long,
    val origem: OrigemCredito,
    /** Valor efetivamente pago. */
    val valorPagoCentavos: Long = 0,
    val observacao: String = "",
    val criadoEm: Long,
    val sincronizado: Boolean = false
)
