package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dominio.CicloDoPlano

/** Ciclo do plano a partir da janela, das vendas e das regras do estabelecimento. */
internal fun cicloDoPlanoCalculo(janela: Pair<Long, Long>, vendas: Int, est: Estabelecimento) =
    CicloDoPlano(
        janela.first, janela.second, vendas, est.taxaPorVendaCentavos, est.minimoVendasMes,
    )
