/*
 * Immutable session state whose funcionario and turno both default to null.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.Turno

data class EstadoSessao(val funcionario: Funcionario? = null, val turno: Turno? = null)
