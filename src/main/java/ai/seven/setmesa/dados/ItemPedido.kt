package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Um item do cardápio dentro de um pedido. Estorno é feito pelo `status`; nome e preço ficam
 * gravados como estavam no momento do lançamento. É a base do agrupamento por cliente na conta e
 * da KDS da cozinha (`enviadoEm`/`prontoEm`).
 *
 * @property comandaId comanda onde o item foi lançado.
 * @property clienteId cliente sob o qual o item corre na conta; `null` = "para a mesa" (item que não
 *   segue o nome de ninguém na conta).
 * @property enviadoEm quando o item saiu pra cozinha. `null` = rascunho não enviado.
 * @property prontoEm quando a cozinha marcou "pronto".
 * @property status estado lógico do item. Diferente de `entregueEm`, que marca a entrega do prato.
 * @property sincronizado `false` = criado/atualizado localmente e ainda não confirmado no servidor.
 */
@Entity(
    tableName = "itens_pedido",
    foreignKeys = [
        ForeignKey(
            entity = Comanda::class,
            parentColumns = ["id"],
            childColumns = ["comandaId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = ClienteComanda::class,
            parentColumns = ["id"],
            childColumns = ["clienteId"],
            onDelete = ForeignKey.SET_NULL,
        ),
    ],
    indices = [Index("comandaId"), Index("clienteId")],
)
/**
 * Deleting a Comanda deletes its items, while deleting a Cliente only nulls clienteId, so that
 * cliente's items stay on the bill as "for the table". itemCardapioId has no foreign key, so
 * removing a menu item leaves past launches intact. The price is an integer in centavos: 1250
 * means 12.50, and a quantity of 3 at that price comes to 3750. A default id of 0 lets Room
 * generate the key on insert.
 */
data class ItemPedido(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Comanda em que foi lançado. Sempre preenchido — é o pai da junção. */
    val comandaId: Long,
    /** Cliente sob o qual o item corre na conta. `null` = "para a mesa". */
    val clienteId: Long? = null,
    /** Referência ao item do cardápio, sem foreign key. */
    val itemCardapioId: Long,
    /** Nome do item snapshot — preço e nome valem o que estavam no momento do registro. */
    val nomeItem: String,
    val precoUnitCentavos: Long,
    val quantidade: Int,
    /** Observação livre do item (alergia, ponto da carne...). */
    val observacao: String = "",
    /** Quem registrou. */
    val funcionarioId: Long,
    val criadoEm: Long,
    /** Quando o item saiu pra cozinha. `null` = não enviado (rascunho). */
    val enviadoEm: Long? = null,
    /** Quando a cozinha marcou pronto. */
    val prontoEm: Long? = null,
    /** Quando o garçom entregou o prato. `null` = na fila aguardando entrega. */
    val entregueEm: Long? = null,
    /** Cozinha já imprimiu o ticket deste item; evita reimpressão. */
    val impressoNaCozinha: Boolean = false,
    val status: StatusItem = StatusItem.ATIVO,
    /** `false` = ainda não foi confirmado no servidor. */
    val sincronizado: Boolean = false,
)
