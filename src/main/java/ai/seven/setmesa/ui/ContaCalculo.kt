package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dominio.CalculadoraDeConta
import ai.seven.setmesa.dominio.ContaCalculada

/** Cálculo da conta a partir do estado da tela + dados da comanda. */
internal fun contaCalculo(
    itens: List<ItemPedido>, clientes: List<ClienteComanda>, c: Comanda?, estado: EstadoConta,
): ContaCalculada = CalculadoraDeConta.calcular(
    itens = itens,
    clientes = clientes,
    modo = estado.modo,
    taxaPercent = c?.taxaServicoPercent ?: 10,
    cobrarTaxa = c?.cobrarTaxaServico ?: true,
    pessoasDivisaoLivre = estado.pessoasLivre,
    couvertDaMesa = c?.couvertMesaCentavos ?: 0L,
    cobrarCouvert = c?.cobrarCouvert ?: false,
    pessoasNaMesa = c?.pessoasNaMesa ?: 1,
)
