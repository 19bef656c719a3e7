package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** An import tip's steps, one paragraph each; styled lines keep their styles and inline icons. */
@Composable
fun InstructionLines(modifier: Modifier, lines: List<CharSequence>) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        for (line in lines) {
            val text = line as? AnnotatedString ?: AnnotatedString(line.toString())
            Text(text = text, fontSize = 16.sp, inlineContent = getInlineContentMap())
        }
    }
}
