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
    modoDivisao = estado.modo,
    taxaServicoPercent = c?.taxaServicoPercent ?: 10,
    taxaServicoAtiva = c?.cobrarTaxaServico ?: true,
    pessoasIgualParte = estado.pessoasLivre,
    couvertPorPessoaCentavos = c?.couvertMesaCentavos ?: 0L,
    couvertAtivo = c?.cobrarCouvert ?: false,
    clientesMesa = c?.pessoasNaMesa ?: 1,
)
