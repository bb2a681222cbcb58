/*
 * Immutable bill state whose defaults are ModoDivisao.POR_CONSUMO and pessoasLivre of 2.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dominio.ModoDivisao

data class EstadoConta(val modo: ModoDivisao = ModoDivisao.POR_CONSUMO, val pessoasLivre: Int = 2)
