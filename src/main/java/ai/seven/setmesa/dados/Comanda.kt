package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Comanda = um "ticket" de consumo.
 */
@Entity(
    tableName = "comandas",
    indices = [Index("mesaId"), Index("status"), Index("tipo")]
)
/**
 * mesaId has no foreign key: a counter (balcão) comanda has no mesa and keeps mesaId 0. The
 * indexes on mesaId, status and tipo back the DAO filters, and status and tipo are stored as enum
 * names through Conversores.
 */
data class Comanda(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val mesaId: Long,
    val tipo: TipoAtendimento = TipoAtendimento.MESA,
    // Número do pedido/venda.
    val numeroPedido: Int? = null,
    val nomeCliente: String = "",
    val funcionarioAberturaId: Long,
    val abertaEm: Long,                            // epoch ms
    val fechadaEm: Long? = null,
    val status: StatusComanda = StatusComanda.ABERTA,
    val taxaServicoPercent: Int = 10,
    val cobrarTaxaServico: Boolean = true,
    val couvertMesaCentavos: Long = 0L,
    val cobrarCouvert: Boolean = false,
    val pessoasNaMesa: Int = 1,
    val observacao: String = "",
    val sincronizado: Boolean = false
)
