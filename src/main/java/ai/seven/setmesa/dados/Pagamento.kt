package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Um pagamento recebido. Vários pagamentos podem quitar uma conta (divisão de
 * conta, pagamento parcial).
 */
@Entity(
    tableName = "pagamentos",
    foreignKeys = [
        ForeignKey(Comanda::class, ["id"], ["comandaId"]),
        ForeignKey(ClienteComanda::class, ["id"], ["clienteId"]),
        ForeignKey(Funcionario::class, ["id"], ["funcionarioId"]),
        ForeignKey(Turno::class, ["id"], ["turnoId"])
    ],
    indices = [Index("comandaId"), Index("clienteId"), Index("turnoId")]
)
/**
 * Amounts are whole centavos in a Long, so sums stay exact. A comanda may have several rows. A
 * null clienteId is not checked against clientes.
 */
data class Pagamento(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val comandaId: Long,
    val clienteId: Long? = null,
    val valorCentavos: Long,
    val forma: FormaPagamento,
    /** Quem recebeu o pagamento. */
    val funcionarioId: Long,
    /** Turno em que entrou no caixa. */
    val turnoId: Long,
    val criadoEm: Long,
    val observacao: String = "",
    val sincronizado: Boolean = false
)
